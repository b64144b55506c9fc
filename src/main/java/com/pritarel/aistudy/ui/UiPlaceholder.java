/*
 * Empty final class with no members, so it offers nothing to call.
 */
package com.pritarel.aistudy.ui;

public final class UiPlaceholder {}
