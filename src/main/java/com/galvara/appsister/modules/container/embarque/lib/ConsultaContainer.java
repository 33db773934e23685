package com.galvara.appsister.modules.container.embarque.lib;

/**
 * The loading query for one container: the container, its schedule, and the schedule's containers
 * still to load and already loaded (AEMBARCAR and EMBARCADOS, kept in the same two lists as the
 * unloading query). Every part stays null until the reply fills it.
 */
public class ConsultaContainer extends com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer {
}
