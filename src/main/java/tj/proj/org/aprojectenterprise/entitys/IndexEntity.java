/*
 * Groups two arrays, advertisements and company types, into one object. The getters return the
 * same array references that were set, so changes made through either side are shared.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class IndexEntity
{
	private Advertisement[] Ads;
	private CompanyType[] CompanyTypes;

	public Advertisement[] getAds()
	{
		return Ads;
	}

	public void setAds(Advertisement[] ads)
	{
		Ads = ads;
	}

	public CompanyType[] getCompanyTypes()
	{
		return CompanyTypes;
	}

	public void setCompanyTypes(CompanyType[] companyTypes)
	{
		CompanyTypes = companyTypes;
	}

}
