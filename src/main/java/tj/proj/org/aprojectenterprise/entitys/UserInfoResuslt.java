/*
 * Adds a package-visible error message field to the generic result type it extends.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class UserInfoResuslt<T> extends BaseResult<T> {

    String errorMsg;

}
