/*
 * Request body carrying one LibraryScript under the JSON property libraryScript, within a
 * ManagerRequest subtype. The script stays null when the JSON omits that property.
 */
package com.zenlaro.maf.api.v2.libdata.store;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;
import com.zenlaro.maf.api.v2.libdata.LibraryScript;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreLibraryScriptsRequest extends ManagerRequest {

    private LibraryScript libraryScript;

    public LibraryScript getLibraryScript() {
        return libraryScript;
    }

    public void setLibraryScript(LibraryScript libraryScript) {
        this.libraryScript = libraryScript;
    }
}
