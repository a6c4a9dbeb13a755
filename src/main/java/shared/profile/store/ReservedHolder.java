/*
 * Declares an empty package-private class with no members.
 */
package shared.profile.store;

class ReservedHolder {
}
