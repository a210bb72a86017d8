/*
 * One parsed rule: the device property it tests, regexes any one of which counts as a match, and
 * whether a match clears the codec.
 */
package app.util.blacklist;

class BlacklistEntry {
    final BlacklistProperty key;
    final String[] regexes;
    final boolean whitelist;

    public BlacklistEntry(BlacklistProperty key, String[] regexes, boolean whitelist) {
        this.key = key;
        this.regexes = regexes;
        this.whitelist = whitelist;
    }
}
