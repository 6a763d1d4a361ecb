/*
 * Splits the two string lists of a t_2 command into tags and aliases by their tag/ and ali/
 * prefixes, ignoring entries with neither, and reports the tag group and the alias group
 * separately.
 */
package com.vivo.push.d;

import java.util.ArrayList;
import java.util.List;

final class h_2 extends z_2 {
    h_2(com.vivo.push.o_2 command) {
        super(command);
    }

    @Override
    protected final void a(com.vivo.push.o_2 command) {
        com.vivo.push.b.t_2 tagCommand = (com.vivo.push.b.t_2) command;
        List<String> items = tagCommand.d();
        List<String> otherItems = tagCommand.e();
        ArrayList<String> tags = new ArrayList();
        ArrayList<String> aliases = new ArrayList();
        ArrayList<String> otherTags = new ArrayList();
        ArrayList<String> otherAliases = new ArrayList();
        int code = tagCommand.h();
        String requestId = tagCommand.g();
        // entries are prefixed with "ali/" for aliases and "tag/" for tags
        if (items != null) {
            for (String item : items) {
                if (item.startsWith("ali/")) {
                    // replace strips every occurrence, not only the leading one, so ali/a/ali/
                    // becomes a/.
                    aliases.add(item.replace("ali/", ""));
                } else if (item.startsWith("tag/")) {
                    tags.add(item.replace("tag/", ""));
                }
            }
        }
        // A null list is skipped, leaving its result lists empty.
        if (otherItems != null) {
            for (String otherItem : otherItems) {
                if (otherItem.startsWith("ali/")) {
                    otherAliases.add(otherItem.replace("ali/", ""));
                } else if (otherItem.startsWith("tag/")) {
                    otherTags.add(otherItem.replace("tag/", ""));
                }
            }
        }
        // The tag branch runs when either list has tags, and the alias branch below runs
        // independently, so one command can trigger both.
        if (tags.size() > 0 || otherTags.size() > 0) {
            if (tags.size() > 0) {
                com.vivo.push.e_2.a().b(tags);
            }
            // When otherTags is non-empty the fixed code 10000 is passed in place of the command's
            // code.
            com.vivo.push.e_2.a().a(tagCommand.g(), otherTags.size() > 0 ? 10000 : code);
            com.vivo.push.m_2.b(new i(this, code, tags, otherTags, requestId));
        }
        if (aliases.size() > 0 || otherAliases.size() > 0) {
            if (aliases.size() > 0) {
                com.vivo.push.e_2.a().c(aliases);
            }
            com.vivo.push.e_2.a().a(tagCommand.g(), code);
            com.vivo.push.m_2.b(new j(this, code, aliases, otherAliases, requestId));
        }
    }
}
