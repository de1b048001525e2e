/*
 * Declares an empty class with no fields or methods.
 */
package tj.proj.org.aprojectenterprise.nets;

public class ServerSupport {
}
