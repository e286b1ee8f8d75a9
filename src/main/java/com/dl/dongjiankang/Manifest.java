/*
 * Holds the app's custom permission names as string constants in a nested permission class, so
 * other code can use these names without retyping the strings.
 */
package com.dl.dongjiankang;

public final class Manifest {

    public static final class permission {

        public static final java.lang.String C2D_MESSAGE = "com.dl.dongjiankang.permission.C2D_MESSAGE";

        public static final java.lang.String MESSAGE = "com.dl.dongjiankang.push.permission.MESSAGE";

        public static final java.lang.String MIPUSH_RECEIVE = "com.dl.dongjiankang.permission.MIPUSH_RECEIVE";

        public static final java.lang.String PROCESS_PUSH_MSG = "com.dl.dongjiankang.permission.PROCESS_PUSH_MSG";
    }
}
