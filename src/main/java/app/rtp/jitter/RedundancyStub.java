/*
 * Declares an empty package-private class that has no members and no behavior.
 */
package app.rtp.jitter;

class RedundancyStub {
}
