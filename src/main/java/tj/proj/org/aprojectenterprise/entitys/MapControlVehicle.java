/*
 * Pairs one dispatch project with a list of dispatch distributions.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * Default Java serialization of this object works only if DispatchProject and the list, with its
 * elements, are serializable too.
 */
public class MapControlVehicle implements Serializable
{
	private DispatchProject Project;
	private List<DispatchDistribution> Vehicles;

	public DispatchProject getProject()
	{
		return Project;
	}

	public void setProject(DispatchProject project)
	{
		Project = project;
	}

	public List<DispatchDistribution> getVehicles()
	{
		return Vehicles;
	}

	public void setVehicles(List<DispatchDistribution> vehicles)
	{
		Vehicles = vehicles;
	}

}
