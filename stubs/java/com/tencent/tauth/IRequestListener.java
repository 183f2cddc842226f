// Stand-in for the QQ open SDK's IRequestListener (com.tencent.tauth, not served): Login only names the type.
package com.tencent.tauth;

public interface IRequestListener {
}
