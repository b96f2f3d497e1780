package com.garverio.selfie;

/**
 * Empty stand-in for the generated Manifest class.
 */
public final class Manifest { }
