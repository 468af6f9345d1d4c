/*
 * Enumeration of three constants, with ordinals Unit 0, Decade 1, Hundred 2.
 */
package app.service;

public enum Scale { Unit, Decade, Hundred }
