/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.velranex.projectmgmt.util;

class TrialTimerClosure
{
}
