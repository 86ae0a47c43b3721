/*
 * Declares an empty public class with no fields or methods.
 */
package app.user.db;

public class UserRecordMarker {}
