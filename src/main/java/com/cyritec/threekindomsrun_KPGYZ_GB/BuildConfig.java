package com.cyritec.threekindomsrun_KPGYZ_GB;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
