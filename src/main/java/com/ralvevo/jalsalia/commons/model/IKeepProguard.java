package com.ralvevo.jalsalia.commons.model;

/**
 * object , not proguard
 */
public interface IKeepProguard {
}
