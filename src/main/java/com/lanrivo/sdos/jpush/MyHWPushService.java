package com.lanrivo.sdos.jpush;

/**
 * 项目名称：sdos
 */
public class MyHWPushService {
}
