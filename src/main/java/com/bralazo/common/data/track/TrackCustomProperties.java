/*
 * Holds two identifier strings as a plain, publicly mutable data holder.
 */
package com.bralazo.common.data.track;

public class TrackCustomProperties {
    public String te_distinct_id;
    public String te_account_id;
}
