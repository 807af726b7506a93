/*
 * Fills gaps in one bean from another by matching property names through Spring's BeanWrapper.
 */
package com.lorvavik.facade.util;

import java.beans.PropertyDescriptor;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class BeanUtil {

	/**
	 * 把 source 中有值而 target 中为空的属性拷到 target
	 */
	public static void merge(Object target, Object source) {
		BeanWrapper from = new BeanWrapperImpl(source);
		BeanWrapper to = new BeanWrapperImpl(target);
		for (PropertyDescriptor descriptor : from.getPropertyDescriptors()) {
			String name = descriptor.getName();
			// Only null target values are filled, so empty strings and zeros stay in place. The
			// read-only property class is skipped because it is not writable, and a null source
			// value is copied without changing anything.
			if (from.isReadableProperty(name) && to.isWritableProperty(name) && to.getPropertyValue(name) == null) {
				to.setPropertyValue(name, from.getPropertyValue(name));
			}
		}
	}
}
