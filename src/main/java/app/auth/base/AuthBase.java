/*
 * Empty public class with no fields or methods; it declares only the type.
 */
package app.auth.base;

public class AuthBase {
}
