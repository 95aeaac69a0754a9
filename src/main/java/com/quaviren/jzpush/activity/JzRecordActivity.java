/*
 * Declares an empty activity class with no fields or methods.
 */
package com.quaviren.jzpush.activity;

public class JzRecordActivity {
}
