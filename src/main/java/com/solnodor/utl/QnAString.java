/*
 * Pairs one question with its answer, both null until filled in.
 */
package com.solnodor.utl;

public class QnAString{
	public String strQuestion;
	public String strAnswer;
	public QnAString(){
		strQuestion = null;
		strAnswer = null;
	}
}
