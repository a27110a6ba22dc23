package com.belmemex.fenlabex.tv;

/**
 * Empty class that makes the data binding annotation processor run and generate the binding
 * classes.
 */
public class DataBindingTriggerClass {
}
