/*
 * Carries one string payload; no compression or decoding happens in this class.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class EncodeResult
{
	private String GzipData;

	public String getGzipData()
	{
		return GzipData;
	}

	public void setGzipData(String gzipData)
	{
		this.GzipData = gzipData;
	}

}
