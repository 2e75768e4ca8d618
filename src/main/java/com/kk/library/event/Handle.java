package com.kk.library.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>用于在观察者的事件处理方法上标记观察的事件</p>
 *
 */
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Handle {

    /**
     * 事件类型
     * @return 事件类
     */
    Class<? extends Event> value();

}
