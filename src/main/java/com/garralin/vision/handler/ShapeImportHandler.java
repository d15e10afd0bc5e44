/*
 * Runs an import command as a Callable so an executor can run it, and returns the string that
 * Tool.exeCmd produces.
 */
package com.garralin.vision.handler;

import com.garralin.vision.util.Tool;

import java.util.concurrent.Callable;

public class ShapeImportHandler implements Callable<String> {

    private final String cmd;
    private final String dir;
    private final String[] args;

    public ShapeImportHandler(String cmd, String dir, String... args) {
        this.cmd = cmd;
        this.dir = dir;
        this.args = args;
    }

    @Override
    public String call() throws Exception {
        // 先放开目录读权限再执行导入命令（其他用户不可写），目录和命令中的值作为参数传入
        Tool.exeCmd("chmod -R 755 \"$1\"", dir);
        // Runs only after the chmod call, and its output is the task's result.
        return Tool.exeCmd(cmd, args);
    }
}
