/*
 * Response type holding a member in data, which starts as null.
 */
package com.mivedor.hotplace.structure.json.function.login;

import com.mivedor.hotplace.structure.json.core.member;
import com.mivedor.hotplace.structure.json.function.ResBase;

public class res_login extends ResBase {

    public member data = null;

    public res_login() {

    }
}
