/*
 * Immutable value holding a token string with its expiration and creation timestamps, exposed
 * through the InstallationTokenResult getters and compared by value.
 */
package app.installation;

public final class InstallationTokenResultImpl extends InstallationTokenResult {
    public final String token;
    public final long expirationTimestamp;
    public final long creationTimestamp;

    public InstallationTokenResultImpl(String token, long expirationTimestamp, long creationTimestamp) {
        this.token = token;
        this.expirationTimestamp = expirationTimestamp;
        this.creationTimestamp = creationTimestamp;
    }

    @Override
    public final String getToken() {
        return this.token;
    }

    @Override
    public final long getTokenCreationTimestamp() {
        return this.creationTimestamp;
    }

    @Override
    public final long getTokenExpirationTimestamp() {
        return this.expirationTimestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any InstallationTokenResult and compares through its getters, so an equal value
        // from another implementation matches; a null token makes this throw.
        if (obj instanceof InstallationTokenResult) {
            InstallationTokenResult other = (InstallationTokenResult) obj;
            if (this.token.equals(other.getToken()) && this.expirationTimestamp == other.getTokenExpirationTimestamp() && this.creationTimestamp == other.getTokenCreationTimestamp()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the token with each timestamp using multiplier 1000003; each long is folded to an
        // int by XORing its two halves, so 1L<<32 folds to 1.
        int hashCode = (this.token.hashCode() ^ 1000003) * 1000003;
        long j = this.expirationTimestamp;
        long j2 = this.creationTimestamp;
        return ((hashCode ^ ((int) (j ^ (j >>> 32)))) * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("InstallationTokenResult{token=");
        sb.append(this.token);
        sb.append(", tokenExpirationTimestamp=");
        sb.append(this.expirationTimestamp);
        sb.append(", tokenCreationTimestamp=");
        // The builder, the creation timestamp and the closing brace go to Texts.appendLast, whose
        // result is returned.
        return Texts.appendLast(sb, this.creationTimestamp, "}");
    }
}
