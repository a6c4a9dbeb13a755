/*
 * Defines UNSET, a package-visible sentinel object holding the boxed value -1.
 */
package app.net.udp;

public class RtpConstants {

    static final Object UNSET = -1;
}
