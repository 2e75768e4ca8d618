package com.jaldalor.sdk.utils;

/**
 * 标记接口：实现它的类及其成员在混淆时保持原名（SDK对外的类型）
 */
public interface NotProguard {
}
