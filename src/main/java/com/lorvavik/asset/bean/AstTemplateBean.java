/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.lorvavik.asset.bean;

public class AstTemplateBean {
}
