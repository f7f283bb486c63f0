/*
 * Declares an empty public class with no fields or methods.
 */
package com.us.videodownloader.free.videoder;

public class LaunchAdmob {
}
