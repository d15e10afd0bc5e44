package com.garralin.vision.stub;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 代替MongoDB服务器（本机没有MongoDB安装包）：用mongo-java-server的内存后端，在127.0.0.1上监听，
 * 供save-local=false时的GridFS文件存储使用，数据只在进程内存中，进程结束即丢失。
 * 启动（项目根目录）：mvn -q -B -o compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
 *   java -cp target/classes:$(cat target/cp.txt) com.garralin.vision.stub.MongoServerLauncher [端口]
 * 端口默认27017，与application.yml中的spring.data.mongodb.uri一致。
 */
public class MongoServerLauncher {

    private static final Logger log = LoggerFactory.getLogger(MongoServerLauncher.class);

    /**
     * 在127.0.0.1的指定端口上启动内存MongoDB服务
     */
    public static MongoServer start(int port) {
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", port);
        log.info("内存MongoDB服务已在127.0.0.1:{}启动", port);
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        MongoServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 27017);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdown));
        Thread.currentThread().join();
    }
}
