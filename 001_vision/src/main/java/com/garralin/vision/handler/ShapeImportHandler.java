package com.garralin.vision.handler;

import com.garralin.vision.util.Tool;

import java.util.concurrent.Callable;

public class ShapeImportHandler implements Callable<String> {

    private final String cmd;
    private final String dir;

    public ShapeImportHandler(String cmd, String dir) {
        this.cmd = cmd;
        this.dir = dir;
    }

    @Override
    public String call() throws Exception {
        // 先放开目录权限再执行导入命令
        Tool.exeCmd("chmod -R 777 " + dir);
        String res = Tool.exeCmd(cmd);
        return res;
    }
}
