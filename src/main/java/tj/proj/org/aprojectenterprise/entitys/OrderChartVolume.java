/*
 * Float pair for one chart entry, both 0 until set; OrderCharts holds a list of these.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class OrderChartVolume {

	private float Volume;
	private float SignVolume;
	public float getVolume() {
		return Volume;
	}
	public void setVolume(float volume) {
		Volume = volume;
	}
	public float getSignVolume() {
		return SignVolume;
	}
	public void setSignVolume(float signVolume) {
		SignVolume = signVolume;
	}
	
	
}
