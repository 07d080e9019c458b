package com.jalravo.cmpp;

/**
 * 登录应答
 */
public class cmppe_login_result extends cmppe_result {
}
