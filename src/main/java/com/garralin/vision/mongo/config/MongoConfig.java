/*
 * Exposes a GridFS bucket bean on the database named in the Spring Boot Mongo properties, for
 * reading file content by ObjectId.
 */
package com.garralin.vision.mongo.config;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;

import javax.annotation.Resource;

import org.springframework.boot.autoconfigure.mongo.MongoProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MongoConfig {

	@Resource
	private MongoProperties mongoProperties;

	@Bean
	public GridFSBucket getGridFSBucket(MongoClient mongoClient){
        // No bucket name is given, so the default fs bucket is used.
        MongoDatabase mongoDatabase = mongoClient.getDatabase(mongoProperties.getDatabase());
        return GridFSBuckets.create(mongoDatabase);
    }
}
