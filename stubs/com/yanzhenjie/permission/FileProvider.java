// Stand-in for AndPermission's FileProvider: androidx's FileProvider under that name.
package com.yanzhenjie.permission;

public class FileProvider extends androidx.core.content.FileProvider {
}
