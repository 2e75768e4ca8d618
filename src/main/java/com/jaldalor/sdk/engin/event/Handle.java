package com.jaldalor.sdk.engin.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件处理注解。
 * <p>
 * 用于声明在哪个方法中处理事件。一般只有监听器中存在注解方法。
 * 需要保证当前注解方法符合以下条件:
 * - 参数只能有一个，且为使用注解的事件的类型
 * <p>
 * 注解方法的参数，用于接收事件数据。注解类型标识自己关注什么事件
 */
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Handle {

    /**
     * 注解参数。关注的事件类型
     */
    Class<? extends Event> value();

}
