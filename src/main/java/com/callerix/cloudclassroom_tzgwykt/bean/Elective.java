package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Elective course entry of ElectiveBean.
 */
public class Elective {
}
