// Stand-in for the coresdk HTTP library (outside code): the type of every parsed answer.
package com.letv.coresdk.http.bean;

import java.io.Serializable;

public interface LetvBaseBean extends Serializable {
}
