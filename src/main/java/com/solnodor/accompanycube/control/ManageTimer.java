package com.solnodor.accompanycube.control;

/**
 * 计时管理（AccompanyCube.timer 的类型）
 */
public class ManageTimer {
}
