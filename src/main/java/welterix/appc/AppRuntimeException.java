/*
 * Unchecked exception type for this package that carries no message or cause.
 */
package welterix.appc;

final class AppRuntimeException extends RuntimeException {}
