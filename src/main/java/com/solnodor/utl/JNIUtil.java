/*
 * Binds native calls that open a project, write or read strings, chars, ints and floats one value
 * at a time, write the size, and close it. The read and write calls take no file or position, so
 * they act on state held in native code between JUOpenProject and JUCloseProject.
 */
package com.solnodor.utl;

public class JNIUtil {
    static
    {      
      System.loadLibrary("JNIUtil");
    }
    
    /**
     * bWriteMode chooses between writing and reading for the whole open session.
     */
    public static native int JUOpenProject(String lpProjectName, boolean bWriteMode);
    public static native int JUWriteProjectSize();
    public static native int JUCloseProject();
    
    public static native int JUWriteString(String str);
    public static native int JUWriteChar(char ch);
    public static native int JUWriteInt(int iValue);
    public static native int JUWriteFloat(float flt);
    
    public static native String JUReadString();
    public static native char JUReadChar();
    public static native int JUReadInt();
    public static native float JUReadFloat();
    
    
};
