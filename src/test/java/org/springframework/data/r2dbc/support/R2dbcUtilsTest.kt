/*
 * Runs a round trip against an in-memory H2 database: creates the person table, saves two people
 * through a repository from R2dbcUtils, then reads their names back.
 */
package org.springframework.data.r2dbc.support

import io.r2dbc.spi.ConnectionFactories
import org.junit.Assert.assertEquals
import org.junit.Test
import org.springframework.data.annotation.Id
import org.springframework.data.repository.reactive.ReactiveCrudRepository
import org.springframework.r2dbc.core.DatabaseClient

data class Person(@Id val id: Long?, val name: String)

interface PersonRepository : ReactiveCrudRepository<Person, Long>

class R2dbcUtilsTest {

    @Test
    fun savesAndFindsThroughRepository() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the table
        // created here survives.
        val url = "r2dbc:h2:mem:///test?options=DB_CLOSE_DELAY=-1"
        DatabaseClient.create(ConnectionFactories.get(url))
            .sql("CREATE TABLE person (id IDENTITY PRIMARY KEY, name VARCHAR(20))").then().block()
        val repository = R2dbcUtils.getRepository(url, PersonRepository::class.java)
        repository.saveAll(listOf(Person(null, "Ann"), Person(null, "Bob"))).blockLast()
        // Sorting makes the assertion independent of findAll row order.
        assertEquals(listOf("Ann", "Bob"), repository.findAll().map { it.name }.sort().collectList().block())
    }
}
