/*
 * Immutable bundle of an account, requested scopes, package names and options handed to a client.
 * The constructor substitutes defaults for null scopes and options and derives grantedScopes as a
 * copy of scopes.
 */
package app.gms;

import android.accounts.Account;
import android.view.View;

import androidx.activity.ActivityHelpers;

import collection.CompactSet;
import options.ClientOptions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ClientSettings {
   public final Account account;
   public final String packageName;
   public final String realClientName;
   /**
    * Not final and not set by the constructor, so it stays null until assigned.
    */
   public Integer sessionId;
   public final Set scopes;
   public final Set grantedScopes;
   public final Map extraInfo;
   public final ClientOptions tokenSource;
   public final View view;

   public ClientSettings(Account account, CompactSet scopes, String packageName, String realClientName, ClientOptions options) {
      this.account = account;
      // An unmodifiable view, not a copy: later changes to the passed set still show through
      // scopes, while grantedScopes below is a HashSet copy taken at construction.
      this.scopes = scopes == null ? Collections.emptySet() : Collections.unmodifiableSet(scopes);
      this.extraInfo = Collections.emptyMap();
      this.view = null;
      this.packageName = packageName;
      this.realClientName = realClientName;
      this.tokenSource = options == null ? ClientOptions.DEFAULT : options;
      HashSet granted = new HashSet<>(this.scopes);
      Iterator iterator = this.extraInfo.values().iterator();
      // extraInfo is always empty here; any entry is treated as unreachable
      if(iterator.hasNext()) {
         ActivityHelpers.checkCast(iterator.next());
         throw null;
      }

      this.grantedScopes = Collections.unmodifiableSet(granted);
   }
}
