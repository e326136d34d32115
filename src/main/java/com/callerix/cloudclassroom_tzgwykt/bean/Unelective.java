package com.callerix.cloudclassroom_tzgwykt.bean;

/**
 * Entry of UnelectiveBean.
 */
public class Unelective {
}
