/*
 * Accepts report, flag and error calls and drops them, since every body is empty.
 */
package codec.report;

public class Reporter {
    public Reporter(String arg) {
    }

    public void report(int type, String msg, int code) {
    }

    public void reportFlag(String name, boolean msg) {
    }

    public void reportError(int id, String msg, int code) {
    }
}
