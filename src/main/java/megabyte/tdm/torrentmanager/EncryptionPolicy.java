/*
 * Lists three peer-connection encryption choices, each with the fixed integer code that
 * TorrentManagerJni passes to native code.
 */
package megabyte.tdm.torrentmanager;

public enum EncryptionPolicy {

    ONLY_ENCRYPTED_CONNECTIONS(0),
    ALL_CONNECTIONS(1),
    ONLY_PLAINTEXT_CONNECTIONS(2);

    private int policyCode;

    EncryptionPolicy(int policyCode) {
        this.policyCode = policyCode;
    }

    public final int getPolicyCode() {
        return policyCode;
    }

}
