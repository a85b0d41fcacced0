package com.bm.driverszx;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated from the app manifest; edit the permission declaration there instead.
         */
        public static final String JPUSH_MESSAGE="com.bm.driverszx.permission.JPUSH_MESSAGE";
    }
}
