/*
 * Holds a dataset ID, endpoint URL and access key as one immutable value, with equals and hashCode
 * comparing all three fields. Two instances built from the same strings therefore match as keys in
 * sets and maps.
 */
package analytics2

class CloudBridgeCredentials(
    @JvmField val datasetID: String,
    @JvmField val cloudBridgeURL: String,
    @JvmField val accessKey: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloudBridgeCredentials) return false
        if (datasetID != other.datasetID) return false
        if (cloudBridgeURL != other.cloudBridgeURL) return false
        if (accessKey != other.accessKey) return false
        return true
    }

    override fun hashCode(): Int {
        // Computes (datasetID*31 + cloudBridgeURL)*31 + accessKey over the field hashes, so equal
        // fields always give equal hashes, as equals requires.
        val combined = (datasetID.hashCode() * 31 + cloudBridgeURL.hashCode()) * 31
        return accessKey.hashCode() + combined
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("CloudBridgeCredentials(datasetID=")
        sb.append(datasetID)
        sb.append(", cloudBridgeURL=")
        sb.append(cloudBridgeURL)
        sb.append(", accessKey=")
        return sb.append(accessKey).append(')').toString()
    }
}
