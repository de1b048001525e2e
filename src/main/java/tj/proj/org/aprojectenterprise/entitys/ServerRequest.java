/*
 * Pairs a request path with a flag saying whether the request needs authority. Both can be given
 * to the constructor or set later.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class ServerRequest {
	private String Url;// 请求路径

	private boolean isNeedAuthority;// 是否需要权限

	/**
	 * With the no-arg constructor, Url is null and isNeedAuthority is false until they are set.
	 */
	public ServerRequest() {
	}

	public ServerRequest(String url, boolean isNeedAuthority) {
		super();
		this.Url = url;
		this.isNeedAuthority = isNeedAuthority;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}

	public boolean isNeedAuthority() {
		return isNeedAuthority;
	}

	public void setNeedAuthority(boolean isNeedAuthority) {
		this.isNeedAuthority = isNeedAuthority;
	}
}
