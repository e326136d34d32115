package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Manifest title entry kept by MyApplication.
 */
public class Title_Manifest {
}
