package com.briviza.awn.common.api.data.cluster;

/**
 * ClusterResultForKeyStoreUpdate is the specific ClusterResult for updating the key store.
 *
 */
public class ClusterResultForKeyStoreUpdate extends ClusterResult
{

	/**
	 * Version identifier for serialization.
	 */
	private static final long serialVersionUID = 8415524055880803372L;

	/**
	 * The type of keystore change that needs an update on other awn instances.
	 */
	private final String typeOfUpdate;


	/**
	 * ClusterResultForKeyStoreUpdate constructor.
	 *
	 * @param clusterNode the updated cluster node
	 * @param typeOfUpdate the type of keystore change that needs an update on other awn instances
	 */
	public ClusterResultForKeyStoreUpdate(final ClusterNode clusterNode, final String typeOfUpdate)
	{
		// typeOfUpdate takes no part in equals or hashCode, so results for the same node compare
		// equal whatever the update type.
		super(clusterNode);
		this.typeOfUpdate = typeOfUpdate;
	}

	public String getTypeOfUpdate()
	{
		return this.typeOfUpdate;
	}

}
