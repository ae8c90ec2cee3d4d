/*
 * Declares an empty class with no fields or methods.
 */
package com.jalvazo.yuanxingjiankang.service;

public class MsgService {
}
